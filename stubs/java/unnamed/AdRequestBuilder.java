/*
 * Stand-in for the Google Mobile Ads SDK (not on a registry these machines reach;
 * the app calls it by obfuscated names). No ad is ever served.
 */
package unnamed;

public class AdRequestBuilder {

    public AdRequest build() {
        return new AdRequest();
    }
}
