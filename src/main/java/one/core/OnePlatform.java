package one.core;

/**
 * The platform a DSL is created for (OneEngineNx.newEngineNxDsl).
 */
public interface OnePlatform {
}
