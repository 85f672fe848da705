/*
 * Orders image folders by image count, largest first, so a folder of 12 images sorts before one of
 * 5.
 */
package app.media;

import java.util.Comparator;

public final class FolderComparator implements Comparator<ImageFolder> {

	@Override
	public final int compare(ImageFolder lhs, ImageFolder rhs) {
		Integer s1 = lhs.images.size();
		Integer s2 = rhs.images.size();
		return s2.compareTo(s1);
	}
}
