/*
 * Shows the challenge list screen. When its view is created it styles the host activity's toolbar,
 * sets up a vertical RecyclerView inside a pull-to-refresh layout, then requests the challenge
 * list with the stored auth token. The reply arrives in onSuccess, which builds three titled
 * sections (upcoming, ongoing, completed) as DataModel entries and gives them to
 * ChallengesRecyclerViewAdapter. A pull-to-refresh does not call the request again; it asks the
 * navigation callback captured in onAttach to select a drawer item. onAttach must run before
 * onCreateView, because mContext is read there with !!.
 */
package dashboard

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import application.MyApplication

import com.google.gson.Gson
import com.evvario.flab.R

import fragment.LocalNavigationDrawerFragment

import model.ChallengesListModel

import retrofit.GlobalVariables
import retrofit.MyCallback
import retrofit.RestCallback
import retrofit.RestService

import retrofit2.Call
import retrofit2.Response

import utilities.AppUtility

open class ChallengeListingFragment : Fragment(), RestCallback<Any>, SwipeRefreshLayout.OnRefreshListener {

    var rvChallenges: RecyclerView? = null
    private var mContext: Context? = null
    var navigationCallback: LocalNavigationDrawerFragment.LocalNavigationDrawerCallbacks? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    private fun setupToolbar() {
        // The host activity must be a MainActivity, or this cast throws a ClassCastException.
        val toolbar = (activity as MainActivity).toolbar
        toolbar.title = mContext!!.getString(R.string.title_challenge).toUpperCase()
        toolbar.setTitleCentered(true)
        AppUtility.formatToolbar(toolbar, mContext,
                4,
                130,
                R.style.ToolbarTheme,
                R.drawable.menu_icon)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        // The host context must implement the drawer callbacks, or attaching throws a
        // ClassCastException.
        navigationCallback = context as LocalNavigationDrawerFragment.LocalNavigationDrawerCallbacks
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_challenge_listing, container, false)
        setupToolbar()
        setup(view)
        // The request is sent each time the view is created, so returning to this fragment fetches
        // the list again.
        callChallengeListingAPI()
        return view
    }

    private fun callChallengeListingAPI() {
        // The MyCallback gets this fragment as its RestCallback, together with the
        // CHALLENGE_LISTING mode that onSuccess switches on.
        RestService.getInstance(mContext).fetchChallengeList(MyApplication.getInstance().getAuthToken(),
                MyCallback(mContext, this, true, GlobalVariables.SERVICE_MODE.CHALLENGE_LISTING))
    }

    private fun setup(view: View) {
        rvChallenges = view.findViewById(R.id.rvChallenges) as RecyclerView?
        val linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        rvChallenges!!.setLayoutManager(linearLayoutManager)

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout) as SwipeRefreshLayout?
        swipeRefreshLayout!!.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue)
        swipeRefreshLayout!!.setOnRefreshListener(this)
    }

    override fun onSuccess(response: Response<Any>, mode: GlobalVariables.SERVICE_MODE) {
        // This guards against a reply that arrives after the fragment is detached, when getString
        // and activity could no longer be used.
        if (!isAdded) return
        when (mode) {
            GlobalVariables.SERVICE_MODE.CHALLENGE_LISTING -> {
                // A null body leaves listData empty. A non-null body of any other type makes this
                // cast throw.
                val challengesListModel = response.body() as ChallengesListModel?

                val listData = ArrayList<DataModel>()

                if (challengesListModel != null) {

                    val upcomingChallengeArrayList = ArrayList<ChallengesListModel.Challenge>()
                    // A null or empty section is replaced by one placeholder Challenge carrying
                    // only a "no challenges" name, so every section has at least one row. For
                    // example, upcoming null, ongoing with 2 items and completed empty give
                    // sections of sizes 1, 2 and 1.
                    if (challengesListModel.upcoming != null && challengesListModel.upcoming!!.size > 0) {
                        for (i in 0 until challengesListModel.upcoming!!.size) {
                            // Each element is serialised to JSON and parsed back, which produces a
                            // new Challenge object from whatever type the list holds.
                            upcomingChallengeArrayList.add(Gson().fromJson<ChallengesListModel.Challenge>(Gson().toJson(challengesListModel.upcoming!![i]), ChallengesListModel.Challenge::class.java))
                        }
                    } else {
                        // Challenge is an inner class, so a throwaway ChallengesListModel instance
                        // is needed to construct it.
                        val challenge = ChallengesListModel().Challenge()
                        challenge.name = this@ChallengeListingFragment.getString(R.string.no_upcoming_challenge)
                        upcomingChallengeArrayList.add(challenge)
                    }
                    listData.add(DataModel(this@ChallengeListingFragment.getString(R.string.upcoming_challenges), upcomingChallengeArrayList))

                    val ongoingChallengeArrayList = ArrayList<ChallengesListModel.Challenge>()
                    if (challengesListModel.ongoing != null && challengesListModel.ongoing!!.size > 0) {
                        for (i in 0 until challengesListModel.ongoing!!.size) {
                            ongoingChallengeArrayList.add(Gson().fromJson<ChallengesListModel.Challenge>(Gson().toJson(challengesListModel.ongoing!![i]), ChallengesListModel.Challenge::class.java))
                        }
                    } else {
                        val challenge = ChallengesListModel().Challenge()
                        challenge.name = this@ChallengeListingFragment.getString(R.string.no_ongoing_challenges)
                        ongoingChallengeArrayList.add(challenge)
                    }
                    listData.add(DataModel(this@ChallengeListingFragment.getString(R.string.ongoing_challenges), ongoingChallengeArrayList))


                    val completedChallengeArrayList = ArrayList<ChallengesListModel.Challenge>()
                    if (challengesListModel.completed != null && challengesListModel.completed!!.size > 0) {
                        for (i in 0 until challengesListModel.completed!!.size) {
                            completedChallengeArrayList.add(Gson().fromJson<ChallengesListModel.Challenge>(Gson().toJson(challengesListModel.completed!![i]), ChallengesListModel.Challenge::class.java))
                        }
                    } else {
                        val challenge = ChallengesListModel().Challenge()
                        challenge.name = this@ChallengeListingFragment.getString(R.string.no_completed_challenges)
                        completedChallengeArrayList.add(challenge)
                    }
                    listData.add(DataModel(this@ChallengeListingFragment.getString(R.string.completed_challenges), completedChallengeArrayList))
                }
                // listData holds either 0 or 3 sections, so the list is hidden only when the body
                // was null.
                if (listData.size > 0) {
                    rvChallenges!!.setVisibility(View.VISIBLE)
                    // A new adapter replaces the old one on every successful reply.
                    val newsFeedAdapter = ChallengesRecyclerViewAdapter(activity, listData)
                    rvChallenges!!.setAdapter(newsFeedAdapter)

                } else {
                    rvChallenges!!.setVisibility(View.GONE)
                }
            }
            else -> {}
        }
    }

    /**
     * This is an inner class, so each instance keeps a reference to the fragment. It pairs a
     * section title with that section's rows.
     */
    inner class DataModel(val categoryName: String, val listedChallenges: List<ChallengesListModel.Challenge>)

    override fun onFailure(call: Call<retrofit2.Response<Any>>?, error: Throwable?, mode: GlobalVariables.SERVICE_MODE?) {

    }

    override fun onRefresh() {
        if (MyApplication.isInternetConnected()) {
            // With a connection, the refresh is passed to the drawer callback with the arguments
            // 23, 0 and "", rather than calling callChallengeListingAPI.
            navigationCallback!!.onNavigationDrawerItemSelected(23, 0, "")
        } else {
            // Without a connection the spinner is stopped here.
            swipeRefreshLayout?.isRefreshing = false
            Toast.makeText(activity, R.string.no_internet, Toast.LENGTH_SHORT).show()
        }
    }
}
