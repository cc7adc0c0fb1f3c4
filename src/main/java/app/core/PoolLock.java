package app.core;

/**
 * Its Class object is the lock that guards SimpleArrayMap's shared array pools.
 */
final class PoolLock {
}
