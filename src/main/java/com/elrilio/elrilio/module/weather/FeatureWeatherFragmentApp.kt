/*
 * On every resume, fetches JSON from the configured URL with the UTF-8, URL-encoded city appended
 * and shows its city, temp and weather fields; any failure shows an error text instead.
 */
package com.elrilio.elrilio.module.weather

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.elrilio.elrilio.R
import com.elrilio.elrilio.databinding.TextPageBinding
import com.elrilio.elrilio.module.base.AppBaseFragmentApp
import kotlinx.coroutines.*
import org.json.JSONObject
import java.net.URL
import java.net.URLEncoder

class FeatureWeatherFragmentApp : AppBaseFragmentApp<TextPageBinding>("weather") {
    override fun initBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        TextPageBinding.inflate(layoutInflater)

    override fun initLogic() {
    }

    override fun onResume() {
        super.onResume()
        val url = getString(R.string.weather_url) + URLEncoder.encode(getString(R.string.weather_city), "UTF-8")
        lifecycleScope.launch {
            // The request runs on the IO dispatcher and the text is set back on the main thread;
            // if the view is gone by then, the null binding skips the update.
            binding?.text?.text = withContext(Dispatchers.IO) {
                // Network errors and a missing key, which makes JSONObject.getString throw, both
                // land in the catch.
                try {
                    JSONObject(URL(url).readText()).run { "${getString("city")}\n${getString("temp")}℃\n${getString("weather")}" }
                } catch (e: Exception) {
                    "获取天气失败"
                }
            }
        }
    }
}
