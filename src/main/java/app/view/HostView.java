package app.view;

/**
 * A view that ViewHolder can hold.
 */
public interface HostView {
}
