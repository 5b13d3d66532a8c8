package helper;

/**
 * A promoted app: its name, shown in the grid, and the link a tap opens.
 */
public class AppEntry {
    private final String name;
    private final String link;

    /**
     * Both values are final and set only here.
     */
    public AppEntry(String name, String link) {
        this.name = name;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }
}
