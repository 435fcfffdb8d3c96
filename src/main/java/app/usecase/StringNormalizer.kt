package app.usecase

interface StringNormalizer {

    /**
     * Returns the normalized form of the input; never null.
     */
    fun normalize(str: String) : String
}
