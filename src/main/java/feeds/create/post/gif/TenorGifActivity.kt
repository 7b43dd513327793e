/*
 * Lets the user browse trending or searched GIFs and returns the tapped one to the caller as an
 * activity result. setupViews attaches the injected grid layout manager and adapter to rvGIF.
 * observeMessages binds the view model's loading and mediaList LiveData to the progress bar and
 * grid, and subscribes to the adapter's publishEvent. A tap finishes with RESULT_OK and the URL
 * under GIF_URL, while the back paths finish with RESULT_CANCELED. Scrolling to the last item asks
 * the view model for another page, and submitting a query starts a fresh search.
 */
package feeds.create.post.gif

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evvario.flab.R

import di.component.ActivityComponent

import io.reactivex.disposables.Disposable

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_tenor_gif.*

import utils.base.DIBaseActivity

class TenorGifActivity : DIBaseActivity<TenorGifViewModel>() {

    companion object {
        /**
         * The caller reads the chosen URL from the result intent under this key.
         */
        const val GIF_URL = "selected_gif_url"
        fun getStarterIntent(context: Context): Intent {
            return Intent(context, TenorGifActivity::class.java)
        }
    }

    /**
     * Kept so the subscription to the adapter's events can be disposed in onDestroy.
     */
    private var gifSelectionSubscriber: Disposable? = null

    @Inject
    lateinit var gridLayoutManager: GridLayoutManager

    @Inject
    lateinit var tenorGIFAdapter: TenorGIFAdapter

    private fun goBack() {
        setResult(RESULT_CANCELED, Intent())
        finish()
    }

    private fun sendSelectedGIF(url: String) {
        val intent = Intent().apply {
            putExtra(GIF_URL, url)
        }
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun injectComponent(activityComponent: ActivityComponent) {
        activityComponent.inject(this)
    }

    override fun observeMessages() {
        super.observeMessages()

        viewModel.loading.observe(this, Observer {
            // The view model only posts true or false here, so the !! does not meet null from that
            // code.
            progressBar.visibility = if (it!!) View.VISIBLE else View.GONE
        })

        viewModel.mediaList.observe(this, Observer {
            // An empty list hides the grid and leaves the adapter's previous items in place, while
            // a non-empty list replaces them.
            rvGIF.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
            if (it.isNotEmpty()) tenorGIFAdapter.updateList(it)
        })

        // The first tap on any GIF finishes the activity with that URL as the result.
        gifSelectionSubscriber = tenorGIFAdapter.publishEvent.subscribe { url ->
            sendSelectedGIF(url)
        }
    }

    override fun setupViews(bundle: Bundle?) {
        rvGIF.layoutManager = gridLayoutManager
        rvGIF.adapter = tenorGIFAdapter
        rvGIF.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = rvGIF.layoutManager
                if (layoutManager is GridLayoutManager) {
                    val manager: GridLayoutManager = layoutManager
                    // request the next page once the last item is visible
                    if (manager.itemCount > 0) {
                        // Example: with 20 items and the last visible position at 19, 19 + 1 ==
                        // 20, so a page is requested. The view model ignores the call while a
                        // request is pending.
                        if (manager.itemCount == manager.findLastVisibleItemPosition() + 1) {
                            viewModel.loadMore()
                        }
                    }
                }
            }
        })

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves text changes to SearchView's default handling, so typing
            // alone never searches.
            override fun onQueryTextChange(newText: String): Boolean {
                return false
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                // Jumps to the top so the new query's results are shown from their first row.
                rvGIF.scrollToPosition(0)
                viewModel.searchGIFs(query)
                return false
            }

        })

        llBack.setOnClickListener {
            goBack()
        }


    }

    override fun onBackPressed() {
        super.onBackPressed()
        goBack()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops publishEvent from calling sendSelectedGIF once the activity is
        // destroyed.
        gifSelectionSubscriber?.dispose()
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_tenor_gif
    }

}
