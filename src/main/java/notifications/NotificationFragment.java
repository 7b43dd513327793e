/*
 * Shows the signed-in user's notifications in a swipeable list inside MainActivity. Each resume or
 * pull-to-refresh calls listAllNotification, and the REST result arrives in onSuccess or onFailure
 * keyed by SERVICE_MODE. A successful load copies at most 20 results into a new list, builds a new
 * NotificationAdapter and reattaches the swipe handler. A left swipe sends the delete request and
 * removes the row locally at once, and the delete's outcome, success or failure, triggers a
 * reload. Tapping a row sends a mark-read request, and its success opens PushScreenActivity with
 * the notification's details as extras.
 */
package notifications;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import application.MyApplication;

import com.evvario.flab.R;

import dashboard.MainActivity;

import gcm.PushScreenActivity;

import java.util.ArrayList;
import java.util.List;

import model.NotifyModel;

import retrofit.GlobalVariables;
import retrofit.MyCallback;
import retrofit.RestCallback;
import retrofit.RestService;

import retrofit2.Call;
import retrofit2.Response;

import utilities.AppUtility;
import utilities.CenteredTitleToolbar;

/**
 * Acts as the callback for every REST call it makes, so all responses are routed through onSuccess
 * and onFailure with the SERVICE_MODE given to each MyCallback.
 */
public class NotificationFragment extends Fragment implements RestCallback, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Static flag set just before PushScreenActivity is started from here; that screen takes it
     * and clears it, so later pushes are marked read again.
     */
    public static boolean isFromNotificationFragment;
    /**
     * Replaced with a new instance on each non-empty load; it stays null until the first such
     * load.
     */
    public NotificationAdapter adapter;
    /**
     * Passed by reference to the adapter, so the adapter's notificationDataModelList and this
     * field are one list; onSwiped relies on that when it reads the pk from here and removes
     * through the adapter.
     */
    public List<NotifyModel.Result> notificationList;
    public RecyclerView rvNotification;
    public SwipeRefreshLayout swipeRefreshLayout;
    public LinearLayout panelLayout;
    /**
     * Set in onAttach, before onCreateView reads it for the toolbar title; also used for toasts
     * and to start PushScreenActivity.
     */
    public Context context;
    public TextView tvEmpty;
    @NonNull
    public NotificationAdapter.OnNotificationRead notificationReadListener = new NotificationAdapter.OnNotificationRead() {
        @Override
        public void markNotificationRead(int pk, int position) {
            String token = MyApplication.getInstance().getAuthToken();
            if (token.trim().equals(""))
                return;
            RestService.getInstance(getActivity()).
                    markNotificationRead(token, pk, new MyCallback<>(getActivity(), NotificationFragment.this, true,
                            GlobalVariables.SERVICE_MODE.MARK_NOTIFICARION_AS_READ));
        }
    };

    @NonNull
    public static NotificationFragment getInstance() {
        return new NotificationFragment();
    }

    /**
     * Static entry point that forwards to the private deleteNotification of the given fragment;
     * onSwiped calls it with the swiped row's pk.
     */
    public static void removeNotification(NotificationFragment notificationFragment, int pk) {
        notificationFragment.deleteNotification(pk);
    }

    /**
     * A blank token shows a toast and sends nothing; otherwise the result comes back as
     * DEL_NOTIFICATION, which reloads the list on both success and failure.
     */
    private void deleteNotification(int notificationPk) {

        String token = MyApplication.getInstance().getAuthToken();
        if (token.trim().equals("")) {
            Toast.makeText(getActivity(), R.string.message_something_went_wrong,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        RestService.getInstance(getActivity()).deleteNotification(token, notificationPk, new MyCallback<>
                (getActivity(), this, true, GlobalVariables.SERVICE_MODE.DEL_NOTIFICATION));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View root = inflater.inflate(R.layout.fragment_notification, container, false);
        // The cast requires the fragment to be hosted by MainActivity; any other host throws
        // ClassCastException here.
        CenteredTitleToolbar centeredTitleToolbar = ((MainActivity) getActivity()).getToolbar();
        centeredTitleToolbar.setTitle(context.getString(R.string.notification).toUpperCase());

        AppUtility.formatToolbar(centeredTitleToolbar, getActivity(), 4,
                98, R.style.ToolbarTheme, R.drawable.menu_icon);
        initViews(root);

        // The toolbar navigation icon and the panel both open a drawer from the start edge, but
        // through two different static drawer layouts on MainActivity.
        MainActivity.mToolbar
                .setNavigationOnClickListener(view -> MainActivity.mDuoDrawerLayout.openDrawer(Gravity.START));

        return root;
    }

    /**
     * Shared by every swipe frame; its colour is set again before each draw.
     */
    @NonNull
    public Paint swipePaint = new Paint();

    private ItemTouchHelper itemTouchHelper;

    private void initSwipe() {
        // The constructor allows both directions, but getMovementFlags below overrides them, so
        // only left swipes and no drags reach this callback.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback =
                new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT) {
                    @Override
                    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                        return false;
                    }

                    @Override
                    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
                        return makeMovementFlags(0, ItemTouchHelper.LEFT);
                    }

                    @Override
                    public void onChildDraw(@NonNull Canvas c, RecyclerView recyclerView,
                                            RecyclerView.ViewHolder viewHolder, float dX, float dY,
                                            int actionState, boolean isCurrentlyActive) {
                        // Draws only during a swipe; the red background and delete icon sit behind
                        // the row, which super.onChildDraw then shifts by dX.
                        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                            View itemView = viewHolder.itemView;
                            float height = (float) itemView.getBottom() - (float) itemView.getTop();
                            // The icon is a square one third of the row height, inset one third
                            // from the top and bottom; for a 90 px row, width is 30, so the icon
                            // spans 30 to 60 px below the top.
                            float width = height / 3;

                            if (dX > 0) {
                                swipePaint.setColor(Color.parseColor("#FF7B74"));
                                RectF background = new RectF((float) itemView.getLeft(), (float) itemView.getTop(), dX, (float) itemView.getBottom());
                                c.drawRect(background, swipePaint);
                                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_white);
                                RectF icon_dest = new RectF((float) itemView.getLeft() + width, (float) itemView.getTop() + width, (float) itemView.getLeft() + 2 * width, (float) itemView.getBottom() - width);
                                c.drawBitmap(bitmap, null, icon_dest, swipePaint);
                            } else {
                                swipePaint.setColor(Color.parseColor("#FF7B74"));
                                // dX is negative on a left swipe, so the background runs from
                                // right + dX to the right edge; with right at 1080 and dX at -150
                                // it covers 930 to 1080, and the icon sits between two widths and
                                // one width in from the right edge.
                                RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
                                c.drawRect(background, swipePaint);
                                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_white);
                                RectF icon_dest = new RectF((float) itemView.getRight() - 2 * width, (float) itemView.getTop() + width, (float) itemView.getRight() - width, (float) itemView.getBottom() - width);
                                c.drawBitmap(bitmap, null, icon_dest, swipePaint);
                            }

                        }
                        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                    }

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                        int position = viewHolder.getAdapterPosition();
                        if (direction == ItemTouchHelper.LEFT) {
                            // The pk must be read before the removal below, since removing first
                            // would shift the next entry into this position and its pk would be
                            // sent instead.
                            if (position < notificationList.size()) {
                                removeNotification(NotificationFragment.this, notificationList.get(position).getPk());
                                // Removes from the shared list at once, before the server replies;
                                // the reload after DEL_NOTIFICATION then brings the list back in
                                // line with the server.
                                adapter.notificationDataModelList.remove(position);
                                adapter.notifyItemRemoved(position);
                                // Rebinds the rows after the removed one so their click listeners
                                // capture their new positions, since NotificationAdapter uses the
                                // position given at bind time.
                                adapter.notifyItemRangeChanged(position, adapter.notificationDataModelList.size());
                                adapter.notifyDataSetChanged();
                            }

                        }

                    }

                };

        // attachToRecyclerView(null) takes the old helper's touch listener and item decoration off
        // the list, so a swipe is not handled twice.
        if (itemTouchHelper != null)
            itemTouchHelper.attachToRecyclerView(null);
        itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(rvNotification);
    }

    /**
     * No adapter is set here; the list stays empty until the first NOTIFICATION response sets one.
     */
    private void initViews(@NonNull View root) {
        panelLayout = root.findViewById(R.id.panel);
        rvNotification = root.findViewById(R.id.rvNotification);
        tvEmpty = root.findViewById(R.id.empty_view);
        swipeRefreshLayout = root.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(this);
        rvNotification.setLayoutManager(new LinearLayoutManager(context));

        panelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.drawerLayout.openDrawer(Gravity.START);
            }
        });

    }

    private void listAllNotification() {
        // A blank token shows a toast and stops the refresh spinner, which would otherwise keep
        // spinning with no request to end it.
        String token = MyApplication.getInstance().getAuthToken();
        if (token.trim().equals("")) {
            Toast.makeText(getActivity(), R.string.message_something_went_wrong, Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
            return;
        }

        RestService.getInstance(getActivity()).
                getAllNotifications(token, new MyCallback<NotifyModel>(getActivity(), this, false, GlobalVariables.SERVICE_MODE.NOTIFICATION));
    }

    @Override
    public void onFailure(Call call, @NonNull Throwable t, @NonNull GlobalVariables.SERVICE_MODE serviceCall) {
        switch (serviceCall) {
            case NOTIFICATION:
                // Only the list call stops the refresh spinner.
                swipeRefreshLayout.setRefreshing(false);
                break;
            case DEL_NOTIFICATION:
                // Reports the failure and reloads so the locally removed row comes back.
                Toast.makeText(context, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                listAllNotification();
                break;
            case MARK_NOTIFICARION_AS_READ:
                // A failed mark-read only shows the error; no screen is opened.
                Toast.makeText(context, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(@NonNull Response response, @NonNull GlobalVariables.SERVICE_MODE serviceCall) {
        switch (serviceCall) {
            case NOTIFICATION:
                swipeRefreshLayout.setRefreshing(false);
                // The body is cast to NotifyModel, matching the type listAllNotification requests
                // under NOTIFICATION.
                NotifyModel notifyModel = (NotifyModel) response.body();
                List<NotifyModel.Result> responseList = notifyModel.getResults();
                int size = responseList.size();
                // An empty result hides the list; a later non-empty response shows it again.
                if (size == 0) {
                    tvEmpty.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                } else {
                    tvEmpty.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    // At most 20 results are shown; with 35 in the response, indexes 0 to 19 are
                    // copied into the new list and the rest are dropped.
                    if (size >= 20)
                        size = 20;
                    notificationList = new ArrayList<>();
                    for (int index = 0; index < size; index++) {
                        notificationList.add(responseList.get(index));
                    }

                    adapter = new NotificationAdapter(getActivity(), notificationList, notificationReadListener);
                    rvNotification.setAdapter(adapter);
                    // Runs on every successful load; the previous ItemTouchHelper is detached
                    // before a new one is attached.
                    initSwipe();
                }
                break;
            case DEL_NOTIFICATION:
                // Reloads after a confirmed delete so the list matches the server.
                listAllNotification();
                break;

            case MARK_NOTIFICARION_AS_READ:
                // The extras carry the read notification's image, message, pk and url, and
                // isFromPush is false for launches from this list.
                isFromNotificationFragment = true;
                NotifyModel.ReadNotification readNotification = (NotifyModel.ReadNotification) response.body();
                Intent i = new Intent(context, PushScreenActivity.class);
                i.putExtra("isFromPush", false);
                i.putExtra("imageurl", readNotification.getImg());
                i.putExtra("msg", readNotification.getMessage());
                i.putExtra("pk", readNotification.getPk());
                i.putExtra("url", readNotification.getUrl());
                // An event id wins over a reward id when both are set: an event gives isEventPush
                // "true", a reward alone gives "false", and neither gives "plain" with eventId
                // "0"; ids are passed as strings, so an event of 12 becomes "12".
                if (readNotification.getEvent() != null || readNotification.getReward() != null) {
                    if (readNotification.getEvent() != null) {
                        i.putExtra("isEventPush", "true");
                        i.putExtra("eventId", readNotification.getEvent() + "");
                    } else if (readNotification.getReward() != null) {
                        i.putExtra("isEventPush", "false");
                        i.putExtra("eventId", readNotification.getReward() + "");
                    }
                } else {
                    i.putExtra("isEventPush", "plain");
                    i.putExtra("eventId", "0");
                }
                context.startActivity(i);
                break;
            default:
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        listAllNotification();
    }

    @Override
    public void onRefresh() {
        if (MyApplication.isInternetConnected()) {
            listAllNotification();
        } else {
            Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

}
