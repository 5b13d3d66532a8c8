package helper;

/**
 * One ad placement: the id of an ad unit at one network for one screen.
 */
public class Placement {
    private final String id;

    public Placement(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
