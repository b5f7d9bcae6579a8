/*
 * Lists quizzes, sometimes limited to a set of quiz ids taken from a JSON array passed to the
 * constructor or from a deep-link path. The ids collected before onStart are handed to the list
 * adapter there, and the list stays empty when no filter applies. The adapter's notification
 * button listener is removed when the view is destroyed.
 */
package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.adapter.QuizListViewAdapter;

import org.json.JSONArray;
import org.json.JSONException;

public class QuizOverviewFragment extends MeaFragment{
    private View mLayout;
    private static String TAG = "QuizOverviewFragment";
    private QuizListViewAdapter adapter;
    private List<Long> mQuizIds = new ArrayList<>();

    public QuizOverviewFragment(){}

    public QuizOverviewFragment(String quizIds){
        // The strings "null" and "all" leave the list empty. Malformed JSON is logged, and any ids
        // read before the error are kept.
        if(quizIds != null && !quizIds.equals("null") && !quizIds.equals("all")){
            try {
                JSONArray jsonArray = new JSONArray(quizIds);
                for (int i = 0; i < jsonArray.length(); i++) {
                    mQuizIds.add(jsonArray.getLong(i));
                }
            } catch (JSONException e) {
                Log.ex(e);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.quiz_overview_fragment, container, false);
        mLayout.setBackgroundColor(mColors.getBackgroundColor());

        return mLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitle(L.get(LKey.QUIZ_NAV_ITEM_TITLE));
        // A new adapter is built from mQuizIds on every start.
        adapter = new QuizListViewAdapter(mActivity, mQuizIds);
        ListView listView = mLayout.findViewById(R.id.quizListView);
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume(){
        super.onResume();

        enableMenuButton();
    }

    @Override
    public void onDestroyView() {
        if(adapter != null){
            adapter.removeNotificationBtnListener();
        }

        super.onDestroyView();
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void setName(String name) {

    }

    @Override
    public boolean initDeepLinkParams(String queryParam) {
        // the second path segment holds the quiz ids joined by "-", or "all"
        if(queryParam.contains("/")){
            String[] split = queryParam.split("/");
            if(split.length > 1 && !split[1].contains("all")){
                // For example, "quiz/3-5" gives ids 3 and 5, which are appended to any ids already
                // collected. A non-numeric part makes Long.parseLong throw NumberFormatException.
                String[] quizIds = split[1].split("-");
                for(int i=0; i<quizIds.length; i++){
                    mQuizIds.add(Long.parseLong(quizIds[i]));
                }
            }
        }
        return super.initDeepLinkParams(queryParam);
    }

}
