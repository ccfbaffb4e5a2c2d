package app.analytics;

/**
 * The process-wide analytics provider that AnalyticsRegistry hands out.
 */
public interface AnalyticsProvider {
}
