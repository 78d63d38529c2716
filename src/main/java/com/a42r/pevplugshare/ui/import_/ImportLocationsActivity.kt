/*
 * Shows the import-locations screen by inflating its layout; the activity adds no other behaviour.
 */
package com.a42r.pevplugshare.ui.import_

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.a42r.pevplugshare.R

class ImportLocationsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_import_locations)
    }
}
