package app.usecase

class RegionCodeValidatorImpl(
    private val getRegionCodeUseCase: RegionCodeProvider
) : RegionCodeValidator {


    companion object{
    }

    // A missing region code counts as valid; a blank one or "-1" does not.
    override fun isRegionValid(): Boolean {
        // For example, "07" passes, while "", " " and "-1" fail.
        return getRegionCodeUseCase.getRegionCode().let { code ->
            code == null || (code.isNotBlank() && code != "-1")
        }
    }
}
