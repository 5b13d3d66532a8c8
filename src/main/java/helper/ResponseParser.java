package helper;

/**
 * Holds the body of the ad server's answer.
 */
public class ResponseParser {
    private String body;

    public void setBody(String body) {
        this.body = body;
    }

    public String getBody() {
        // Null until setBody is called.
        return body;
    }
}
