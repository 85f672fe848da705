package app.listeners;

/**
 * The other targets of a page share sheet: code 0 mail, 1 WeChat, 2 gallery save. They are sent
 * by ShareTargetListener.
 */
public final class ShareChannelListener extends ShareTargetListener {
    public ShareChannelListener(BaseActivity host, int code) {
        super(host, code + 4);
    }
}
