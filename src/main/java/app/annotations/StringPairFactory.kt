package app.annotations

/**
 * Function object that builds a StringPair from two strings, in argument order.
 */
class StringPairFactory : (String, String) -> pairs.StringPair{
        /**
         * Creates a [pairs.StringPair] from the two strings.
         */
        override fun invoke(p1: String, p2: String): pairs.StringPair =
            pairs.StringPair(p1, p2)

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
