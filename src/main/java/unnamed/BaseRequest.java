package unnamed;

/**
 * An analytics request: builds the parameters that every hit carries.
 */
abstract class BaseRequest {

    AnalyticsRequest buildRequest() {
        // Each call returns a new request, so hits never share parameters.
        return new AnalyticsRequest();
    }
}
