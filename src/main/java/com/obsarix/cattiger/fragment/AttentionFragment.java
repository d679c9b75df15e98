/*
 * Hosts a two-tab header over one container and switches between an expert child fragment and a
 * message child fragment by show and hide, so each child keeps its state. The selected title turns
 * dark and bold and the other grey and regular, and one of two tag views shows under the selected
 * title. The expert child is added with tag "expert" when the view is built. The message child is
 * added with tag "message" on its first selection, and init uses those tags to find children the
 * child manager already holds.
 */
package com.obsarix.cattiger.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsarix.cattiger.R;
import com.obsarix.cattiger.base.BaseFragment;

public class AttentionFragment extends BaseFragment implements View.OnClickListener {
    private AttentionExpertFragment expertFragment;
    private AttentionMessageFragment messageFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction ft;
    private TextView tag1, tag2;
    private RelativeLayout expertRL;
    private RelativeLayout messageRL;
    private TextView expertTextView, messsgeTextView;
    private TextPaint tp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attention, null);
        init(view);
        return view;
    }

    private void init(View view) {
        tag1 = (TextView) view.findViewById(R.id.tag_tv1);
        tag2 = (TextView) view.findViewById(R.id.tag_tv2);
        expertTextView = (TextView) view
                .findViewById(R.id.expert_tv);
        messsgeTextView = (TextView) view
                .findViewById(R.id.message_tv);
        expertRL = (RelativeLayout) view.findViewById(R.id.expert_rl);
        messageRL = (RelativeLayout) view.findViewById(R.id.message_rl);
        expertRL.setOnClickListener(this);
        messageRL.setOnClickListener(this);

        // The child manager ties both tabs to this fragment's lifecycle rather than to the
        // activity's.
        fragmentManager = getChildFragmentManager();
        // The expert tab is created and added up front. The message tab is created only on its
        // first tap. When the view is made again, the tabs that the child manager restored are
        // reused, and the expert tab is shown as the titles below say.
        expertFragment = (AttentionExpertFragment) fragmentManager.findFragmentByTag("expert");
        messageFragment = (AttentionMessageFragment) fragmentManager.findFragmentByTag("message");

        ft = fragmentManager.beginTransaction();
        if (expertFragment == null) {
            expertFragment = new AttentionExpertFragment();
            ft.add(R.id.fragment_container, expertFragment, "expert");
        }
        if (messageFragment != null) {
            ft.hide(messageFragment);
        }
        ft.show(expertFragment);
        ft.commit();

        // 文字加粗
        tp = expertTextView.getPaint();
        tp.setFakeBoldText(true);
        tp = messsgeTextView.getPaint();
        tp.setFakeBoldText(false);// 去除粗体

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.expert_rl:
                // 通过 show/hide 在两个子 Fragment 之间切换
                FragmentTransaction ft1 = fragmentManager
                        .beginTransaction();

                // Dark marks the selected title and grey the other; the message branch swaps the
                // same pair of colors.
                expertTextView.setTextColor(Color.parseColor("#2d2d2d"));
                messsgeTextView.setTextColor(Color.parseColor("#999999"));
                expertTextView.getPaint().setFakeBoldText(true);
                messsgeTextView.getPaint().setFakeBoldText(false);// 去除粗体

                tag1.setVisibility(View.VISIBLE);
                tag2.setVisibility(View.INVISIBLE);

                // The message child does not exist until the message tab is first tapped, so it is
                // hidden only when present.
                if (messageFragment != null) {
                    ft1.hide(messageFragment);
                }
                ft1.show(expertFragment);
                // Each click builds and commits its own transaction, because a FragmentTransaction
                // can be committed only once.
                ft1.commit();
                break;
            case R.id.message_rl:
                FragmentTransaction ft2 = fragmentManager
                        .beginTransaction();

                expertTextView.setTextColor(Color.parseColor("#999999"));
                messsgeTextView.setTextColor(Color.parseColor("#2d2d2d"));
                messsgeTextView.getPaint().setFakeBoldText(true);
                expertTextView.getPaint().setFakeBoldText(false);// 去除粗体

                tag1.setVisibility(View.INVISIBLE);
                tag2.setVisibility(View.VISIBLE);
                // Created lazily. The "message" tag is what init looks up later so that this child
                // is reused instead of added a second time.
                if (messageFragment == null) {
                    messageFragment = new AttentionMessageFragment();
                    ft2.add(R.id.fragment_container, messageFragment, "message");
                }
                // expertFragment is always set in init before any click can arrive, so it is
                // hidden without a null check.
                ft2.hide(expertFragment);
                ft2.show(messageFragment);
                ft2.commit();
                break;

            default:
                break;
        }
    }

}
