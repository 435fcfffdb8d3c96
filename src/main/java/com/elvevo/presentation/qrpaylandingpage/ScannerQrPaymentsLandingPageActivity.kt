package com.elvevo.presentation.qrpaylandingpage

import com.es.CEdev.activities.landingPages.LandingPageActivity

/**
 * Landing page of the QR payments section; its cards come from LandingPageActivity, for the section
 * the starting intent names.
 */
class ScannerQrPaymentsLandingPageActivity : LandingPageActivity()
