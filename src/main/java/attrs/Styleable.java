package attrs;

public class Styleable {
    public static final int[] Gallery1 = {android.R.attr.galleryItemBackground};
}
