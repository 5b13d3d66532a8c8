// Stand-in for the support library's FontRequest: holds a downloadable-font request.
package android.support.v4.provider;

public class FontRequest {
    final String providerAuthority;
    final String providerPackage;
    final String query;
    final int certificatesArrayResId;

    /**
     * Stores the arguments unchecked; the support library's constructor rejects null strings.
     */
    public FontRequest(String providerAuthority, String providerPackage, String query, int certificatesArrayResId) {
        this.providerAuthority = providerAuthority;
        this.providerPackage = providerPackage;
        this.query = query;
        this.certificatesArrayResId = certificatesArrayResId;
    }
}
