/*
 * Closes the generation modal, then asks the user to confirm the generated description for
 * locationId.
 */
package com.a42r.pevplugshare.ui.edit

internal fun EditLocationActivity.hideModalAndShowVerificationDescription(
    locationId: String,
    generatedDescription: String,
) {
    hideDescriptionGenerationModal()
    showGeneratedDescriptionConfirmation(locationId, generatedDescription)
}
