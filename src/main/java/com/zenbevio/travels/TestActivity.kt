/*
 * Screen that loads activity_test and adds a new TravelFragment to its fragment_container in
 * onCreate, committing the transaction right away.
 */
package com.zenbevio.travels

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zenbevio.travels.activity.consumer.ui.TravelFragment

class TestActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
        supportFragmentManager.beginTransaction().run {
            add(R.id.fragment_container, TravelFragment())
            commit()
        }

    }
}
