package app.usecase

interface StringNormalizer {

    /**
     * Returns the normalized form of the input; null stays null.
     */
    fun normalize(str: String?) : String?
}
