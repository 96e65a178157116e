package app.annotations

/**
 * Function object that builds a Pair from two strings, in argument order.
 */
class StringPairFactory : (String, String) -> Pair<String, String>{
        /**
         * Creates a [Pair] from the two strings.
         */
        override fun invoke(p1: String, p2: String): Pair<String, String> =
            Pair(p1, p2)

        /**
         * The factory has no state, so one shared instance serves every caller.
         */
        companion object {
            /**
             * Shared instance.
             */
            @JvmField
            val FACTORY : StringPairFactory =
                StringPairFactory()
        }
    }
