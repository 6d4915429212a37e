package com.hp.ronin.print.ui

import com.hp.ronin.print.R

/**
 * Validator for the beacon PIN entry page.
 */
data class MpPinValidator(
        var confirmPasswordError: Int = UNINITIALIZED,
        var genericError: Int = UNINITIALIZED,
        var beaconDefaultPinError: Int = UNINITIALIZED,
        var confirmBeaconPinError: Int = UNINITIALIZED,
        var newBeaconPinError: Int = UNINITIALIZED,
        var errorState: Int = UNINITIALIZED,
        var disableButton: Boolean? = false) {

  companion object {
    /**
     * signals that the field has not been initialized
     */
    const val UNINITIALIZED = 0

    /**
     * validate all the field of beacon pin code
     *
     * @return an instance with all the fields set to the error. If there the pin code is not an issue
     * the field is set to uninitialized.
     */
    fun validateBeaconPinInput(defaultBeaconPin: String,
                               newBeaconPin: String,
                               confirmBeaconPin: String): MpPinValidator {
      // Starts from the default-pin check, so an empty default PIN already yields a disabled
      // button.
      var validator = testDefaultBeaconPin(defaultBeaconPin)
      // Any blank field replaces the whole result, dropping any default-pin length error set
      // above.
      if (defaultBeaconPin.isNotBlank() && newBeaconPin.isNotBlank() && confirmBeaconPin.isNotBlank()) {
        // Only the first failing check is recorded; later fields stay UNINITIALIZED.
        if (!testValidPinLength(defaultBeaconPin)) {
          validator.beaconDefaultPinError = R.string.pin_eight_digits
        } else if (!testValidPinLength(newBeaconPin)) {
          validator.newBeaconPinError = R.string.pin_eight_digits
        } else if (!testValidPinLength(confirmBeaconPin)) {
          validator.confirmBeaconPinError = R.string.pin_eight_digits
        } else if (newBeaconPin != confirmBeaconPin) {
          validator.confirmBeaconPinError = R.string.pin_mismatch
        }
      } else {
        validator = MpPinValidator(disableButton = true)
      }
      return validator
    }

    /**
     * Validates the input from the old beacon pin field.
     *
     * @return an instance with the field set to the error or uninitialized.
     */
    fun testDefaultBeaconPin(pin: String): MpPinValidator {
      return if (pin.isEmpty()) {
        MpPinValidator(disableButton = true)
      } else {
        if (!testValidPinLength(pin)) {
          MpPinValidator(beaconDefaultPinError = R.string.pin_eight_digits)
        } else MpPinValidator()
      }
    }

    /**
     * test if the pin has a valid length
     * @return true if the pin code is exactly 8 characters long
     */
    private fun testValidPinLength(pin: String): Boolean {
      // Only the length is checked; the characters themselves are not.
      return (pin.length == 8)
    }

  }

  /**
   * check all pin entry fields for errors
   * @return true if any of the fields show validation errors.
   */
  fun hasErrors(): Boolean {
    // The other error fields and disableButton are not checked, so a result with blank fields
    // reports no errors.
    return beaconDefaultPinError != UNINITIALIZED || newBeaconPinError != UNINITIALIZED ||
        confirmBeaconPinError != UNINITIALIZED
  }
}
