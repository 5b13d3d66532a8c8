package helper;

/**
 * The original decrypts the hidden ad-server address and ads path here. That decoder is not part of this
 * source, so decrypt always refuses and the app runs without fetching ads.
 */
public class CryptoHelper {
    public CryptoHelper(String iv, String key) {
    }

    /**
     * Every call throws UnsupportedOperationException, whatever the text.
     */
    public byte[] decrypt(String text) {
        throw new UnsupportedOperationException("The ad-server address is hidden and no decoder is shipped");
    }
}
