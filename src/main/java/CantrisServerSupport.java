/**
 * Declares an empty package-private class with no members or behavior.
 */
class CantrisServerSupport {}
