/*
 * Mutable event holder posted through EventBus. type selects how a subscriber reacts, and tag,
 * data and value are optional payload strings that stay null unless set. WebFragment acts only on
 * the type "pay_sta".
 */
package app.event;

public class MessageEvent {

    public String data;

    public String value;

    public String type;

    public String tag;

    public MessageEvent(String type) {
        this.type = type;
    }

    public MessageEvent(String type, String tag) {
        this.type = type;
        this.tag = tag;
    }

    public String getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    public String getTag() {
        return tag;
    }

    public String getValue() {
        return value;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
