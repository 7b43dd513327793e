/*
 * Shows every user who clapped on one feed post in a vertical, paged list, then returns to the
 * caller with a result. setupViews reads the feed ID and post from the intent, passes the ID to
 * the view model and wires up the list. Each usersList emission appends its data to the adapter,
 * and scrolling to the last row asks the view model for the next page. Both the system back action
 * and the llBack row go through goBack, which returns the same feed ID and post with RESULT_OK.
 */
package feeds.detail.claps

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evvario.flab.R
import data.remote.response.Posts
import di.component.ActivityComponent
import javax.inject.Inject
import utils.base.DIBaseActivity

class SeeAllClapsActivity : DIBaseActivity<SeeAllClapsViewModel>() {


    private lateinit var post: Posts
    private var feedID: Int = 0
    private fun goBack() {
        val intent = Intent()
        intent.putExtra(EXTRAS_FEED_ID, feedID)
        intent.putExtra(EXTRAS_POST, post)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    @Inject
    lateinit var clapsAdapter: SeeAllClapsAdapter

    @Inject
    lateinit var linearLayoutManager: LinearLayoutManager

    override fun injectComponent(activityComponent: ActivityComponent) {
        activityComponent.inject(this)
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_see_all_claps
    }

    override fun observeMessages() {
        super.observeMessages()
        viewModel.usersList.observe(this, Observer {
            // Emissions without data are ignored. Rows are appended rather than replaced, so each
            // page adds to the earlier ones.
            val usersList = it.data ?: return@Observer
            clapsAdapter.appendData(usersList)
        })
    }


    override fun setupViews(savedInstanceState: Bundle?) {
        // Defaults to 0 when the extra is missing.
        feedID = intent.getIntExtra(EXTRAS_FEED_ID, 0)
        // Throws if the starting intent carried no post, so the activity must be opened with the
        // extras getStarterIntent sets.
        post = intent.getParcelableExtra(EXTRAS_POST)!!
        viewModel.setFeedID(feedID)
        val rvClaps = findViewById<RecyclerView>(R.id.rvClaps)
        rvClaps.layoutManager = linearLayoutManager
        rvClaps.adapter = clapsAdapter
        // Loads the next page once the last item becomes visible
        rvClaps.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = rvClaps.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    val linearLayoutManager: LinearLayoutManager = layoutManager
                    // With 20 rows and the last visible index at 19, 19 + 1 equals 20 and loadMore
                    // runs. This check repeats on every scroll callback while it holds.
                    if (linearLayoutManager.itemCount > 0 && linearLayoutManager.itemCount == linearLayoutManager.findLastVisibleItemPosition() + 1) {
                        viewModel.loadMore()
                    }
                }
            }
        })
        findViewById<LinearLayout>(R.id.llBack).setOnClickListener {
            goBack()
        }

    }

    override fun onBackPressed() {
        goBack()
    }



    companion object {
        const val EXTRAS_FEED_ID: String = "feedID"
        const val EXTRAS_POST: String = "extra_feed_post"
        /**
         * Builds the intent carrying the extras that setupViews reads back.
         */
        fun getStarterIntent(context: Context, feedID: Int, post: Posts) =
            Intent(context, SeeAllClapsActivity::class.java).apply {
                putExtra(EXTRAS_FEED_ID, feedID)
                putExtra(EXTRAS_POST, post)
            }
    }
}
