/*
 * Plain holder for one dialog shown to the user: an image URL, title, body, two button labels and
 * a MsgType. The constructor routes every value through its setter, and the setters stay public,
 * so fields can change afterwards. QUser queues ONE_BUTTON instances with an empty image URL and
 * empty secondary label for the daily reward.
 */
package co.uk.jalribex.android.qlango.user_session;

/**
 * A message to show to the user
 */
public class QlangoMessage {

    private String imageUrl;
    private String title;
    private String body;
    private String positiveButtonText;
    private String secondaryButtonText;
    private QlangoMessage.MsgType type;

    /**
     * Stores each argument as given; none is checked for null or empty.
     */
    public QlangoMessage(String imageUrl, String title, String body,
                         String positive, String secondary, MsgType type)
    {
        setImageUrl(imageUrl);
        setTitle(title);
        setBody(body);
        setPositiveButtonText(positive);
        setSecondaryButtonText(secondary);
        setType(type);
    }


    public String getPositiveButtonText() {
        return positiveButtonText;
    }

    public void setType(MsgType type) {
        this.type = type;
    }

    public void setPositiveButtonText(String positiveButtonText) {
        this.positiveButtonText = positiveButtonText;
    }

    public enum MsgType {
        ONE_BUTTON, TWO_BUTTON, PEANUTS
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public MsgType getType() {
        return type;
    }

    public void setSecondaryButtonText(String secondaryButtonText) {
        this.secondaryButtonText = secondaryButtonText;
    }

    public String getSecondaryButtonText() {
        return secondaryButtonText;
    }
}
