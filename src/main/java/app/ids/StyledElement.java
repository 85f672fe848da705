/*
 * Element list with position, size, rotation, visibility, a space type, a lazily created ObjectId
 * and an optional map of path-segment resources keyed by Key. The ElementList constructor copies
 * these fields only when its source is itself a StyledElement; copy and copyInto also carry style,
 * line spacing and extras. add shifts Text children by this element's offsets and sends Symbol and
 * StyledElement children to addNested instead of the list.
 */
package app.ids;

import attributes.Holder;
import format.Key;
import app.format.PathSegment;
import identity.Identifiable;
import java.util.HashMap;

/**
 * Container for an element that can be styled and positioned within a document
 *
 * @see Element
 */

public class StyledElement extends ElementList implements Identifiable, Holder {
	
	
	public int depth = -1;
	public float offsetX;
	public float offsetY;
	public float spacing = 0.0F;
	public float width;
	public float height;
	public float rotation = 0.0F;
	/**
	 * Starts false; copyInto carries visibility over, but the ElementList constructor leaves it
	 * false.
	 */
	public boolean visible = false;
	public Key spaceType = Key.DEFAULT;
	/**
	 * Null until getId or setObjectId; getId draws from the global ObjectId counter, so an id's
	 * number reflects when it was first asked for, not when the element was built.
	 */
	public ObjectId objectId = null;
	/**
	 * Null until putResource; getResource returns null for every key and getResources returns null
	 * while it is unset.
	 */
	public HashMap<Key, PathSegment> resources = null;
	
	
	public StyledElement() {
		super();
	}

	public StyledElement(final Chunk chunk) {
		super(chunk);
	}
	
	public StyledElement(final ElementList list) {
		super(list);
		if (list instanceof StyledElement) {
			final StyledElement l_span = (StyledElement) list;
			depth = l_span.depth;
			offsetX = l_span.offsetX;
			offsetY = l_span.offsetY;
			spacing = l_span.spacing;
			width = l_span.width;
			height = l_span.height;
			rotation = l_span.rotation;
			spaceType = l_span.spaceType;
			// Calling getId gives the source an id if it had none, and this element then shares
			// that id object.
			objectId = l_span.getId();
			if (l_span.resources != null) {
				// New map with the same entries, so later puts on either element do not affect the
				// other; the PathSegment values themselves are shared.
				resources = new HashMap<>(l_span.resources);
			}
		}
	}
	
	@Override
	public final void finish() {
	}
	
	/**
	 * Returns the type of the element.
	 *
	 * @return a type
	 */
	@Override
	public int type() {
		return 12;
	}
	
	@Override
	public final boolean add(Element element) {
		if (element instanceof Text) {
			final Text text = (Text) element;
			// X accumulates, so a Text with offsetX 2 added here with offsetX 5 ends at 7; Y is
			// overwritten with this element's offsetY.
			text.offsetX += offsetX;
			text.offsetY = offsetY;
			return super.add(text);
		} else if (element instanceof Symbol) {
			// Symbols and nested styled elements bypass the list itself, and this branch reports
			// true whatever addNested does.
			addNested(element);
			return true;
		} else if (element instanceof StyledElement) {
			addNested(element);
			return true;
		}
		return super.add(element);
	}
	
	/**
	 * Makes a shallow copy of this element; copyHeight also copies the height.
	 */
	public StyledElement copy(final boolean copyHeight) {
		final StyledElement copy = new StyledElement();
		copyInto(copy, copyHeight);
		return copy;
	}
	
	public final void copyInto(final StyledElement span, final boolean copyHeight) {
		// style and extras are shared by reference, and resources get a new map. With copyHeight false
		// the target keeps its own height. Both elements end up with one shared ObjectId.
		span.style = style;
		span.depth = depth;
		// Takes the getter's value rather than the raw field, so the copy receives whatever
		// getLineSpacing computes.
		span.lineSpacing = getLineSpacing();
		span.lineSpacingFactor = lineSpacingFactor;
		span.offsetX = offsetX;
		span.offsetY = offsetY;
		span.spacing = spacing;
		span.width = width;
		if (copyHeight) {
			span.height = height;
		}
		span.rotation = rotation;
		span.spaceType = spaceType;
		span.objectId = getId();
		if (resources != null) {
			span.resources = new HashMap<>(resources);
		}
		span.extras = extras;
		span.visible = visible;
	}
	
	public final float getOffsetX() {
		return this.offsetX;
	}
	
	public final float getOffsetY() {
		return offsetY;
	}
	
	public final float getSpacing() {
		return spacing;
		
	}
	
	public final float getWidth() {
		return width;
	}
	
	@Override
	public final float getHeight() {
		return height;
	}
	
	public final boolean isVisible() {
		return visible;
	}
	
	@Override
	public final Key getSpaceType() {
		return spaceType;
	}
	
	@Override
	public final void setSpaceType(Key key) {
		spaceType = key;
	}

	@Override
	public final ObjectId getId() {
		if (objectId == null) {
			objectId = new ObjectId();
		}
		return objectId;
	}
	
	
	@Override
	public final PathSegment getResource(Key key) {
		return resources != null ? resources.get(key) : null;
	}

	
	@Override
	public final boolean isIndirect() {
		return false;
	}
	
	
	@Override
	public final HashMap<Key, PathSegment> getResources() {
		return resources;
	}
	
	
	@Override
	public final void setObjectId(ObjectId id) {
		objectId = id;
	}
	
	
	@Override
	public final void putResource(Key key, PathSegment resource) {
		if (resources == null) {
			resources = new HashMap<>();
		}
		resources.put(key, resource);
	}
	
}
