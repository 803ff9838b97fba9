/*
 * Builds a page-view analytics request. The page path is made to start with a slash and added,
 * encoded, as utmp to the base request's parameters.
 */
package unnamed;

public final class PageViewRequest extends BaseRequest {

    private String referrer;
    private String page;

    public PageViewRequest(String uri) {
        this(null, uri);
    }

    private PageViewRequest(String referrer, String uri) {

        this.referrer = null;

        if (StringUtil.isEmpty(uri)) {
            // An empty URI is rejected here; a path such as "menu" is stored as "/menu".
            throw new IllegalArgumentException("URI must not be empty.");
        }
        if (!uri.startsWith("/")) {
            uri = "/" + uri;
        }
        this.page = uri;

    }

    final AnalyticsRequest buildRequest() {
        AnalyticsRequest params = super.buildRequest();
        params.setParameter("utmp", SettingsStore.encode(page));
        if (!StringUtil.isEmpty(referrer)) {
            params.setParameter("utmdt", SettingsStore.encode(referrer));
        }
        return params;
    }
}
