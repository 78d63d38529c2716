/*
 * Runs a setup wizard step that asks OsmandIntentHelper whether the app is installed. It records
 * the answer in the activity-scoped SetupWizardViewModel and shows either a detected panel or a
 * not-found panel with Play Store buttons. The check runs when the view is created, on every
 * resume and from the recheck button, so coming back from the store refreshes the screen. Ticking
 * the checkbox, by hand or through a positive check, enables the next button and marks step 1
 * complete.
 */
package com.a42r.pevplugshare.ui.wizard.steps

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.a42r.pevplugshare.R
import com.a42r.pevplugshare.ui.wizard.SetupWizardViewModel
import com.a42r.pevplugshare.util.OsmandIntentHelper

class InstallOsmandFragment : Fragment() {
    
    /**
     * Scoped to the host activity, so the install flag and step completion are shared with the
     * other wizard steps.
     */
    private val viewModel: SetupWizardViewModel by activityViewModels()
    
    /**
     * These view references are nullable fields, assigned in onViewCreated, so that
     * checkOsmandInstallation can reach them when it runs from onResume or the recheck button.
     */
    private var detectedContainer: LinearLayout? = null
    private var notFoundContainer: LinearLayout? = null
    private var installedCheckbox: CheckBox? = null
    private var nextButton: Button? = null
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_wizard_install_osmand, container, false)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        detectedContainer = view.findViewById(R.id.detectedContainer)
        notFoundContainer = view.findViewById(R.id.notFoundContainer)
        installedCheckbox = view.findViewById(R.id.installedCheckbox)
        nextButton = view.findViewById(R.id.nextButton)
        
        val recheckButton = view.findViewById<Button>(R.id.recheckButton)
        val playStorePlusButton = view.findViewById<Button>(R.id.playStorePlusButton)
        val playStoreFreeButton = view.findViewById<Button>(R.id.playStoreFreeButton)
        
        recheckButton.setOnClickListener { checkOsmandInstallation() }
        
        playStorePlusButton.setOnClickListener {
            openPlayStore("net.osmand.plus")
        }
        
        playStoreFreeButton.setOnClickListener {
            openPlayStore("net.osmand")
        }
        
        // Unticking disables next but leaves step 1 marked complete, because markStepCompleted is
        // only called on a true value.
        installedCheckbox?.setOnCheckedChangeListener { _, isChecked ->
            nextButton?.isEnabled = isChecked
            if (isChecked) {
                viewModel.markStepCompleted(1)
            }
        }
        
        nextButton?.setOnClickListener { viewModel.nextStep() }
        
        // Check installation on creation
        checkOsmandInstallation()
    }
    
    override fun onResume() {
        super.onResume()
        // Re-check whenever the fragment resumes
        checkOsmandInstallation()
    }
    
    /**
     * requireContext throws if the fragment has no context; here it is only called from view
     * creation, resume or a click.
     */
    private fun checkOsmandInstallation() {
        val context = requireContext()
        val isInstalled = OsmandIntentHelper.isOsmandInstalled(context)
        // The flag is sent on every check, false included, so an uninstall followed by a resume
        // also updates the view model.
        viewModel.setOsmandInstalled(isInstalled)
        
        if (isInstalled) {
            detectedContainer?.visibility = View.VISIBLE
            notFoundContainer?.visibility = View.GONE
            
            // Auto-check the confirmation checkbox
            installedCheckbox?.isChecked = true
        } else {
            detectedContainer?.visibility = View.GONE
            notFoundContainer?.visibility = View.VISIBLE
        }
    }
    
    private fun openPlayStore(packageName: String) {
        val marketUri = Uri.parse("market://details?id=$packageName")
        val intent = Intent(Intent.ACTION_VIEW, marketUri)
        
        // startActivity throws when no activity handles the market scheme, and the catch retries
        // with the same id on the https page; a failure of that second call is not caught.
        try {
            startActivity(intent)
        } catch (e: Exception) {
            // Fallback to the web Play Store page
            val webUri = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
            val webIntent = Intent(Intent.ACTION_VIEW, webUri)
            startActivity(webIntent)
        }
    }
}
