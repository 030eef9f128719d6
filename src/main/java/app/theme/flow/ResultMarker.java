package app.theme.flow;

/**
 * 结果屏接受代理
 */
public interface ResultMarker {
}
