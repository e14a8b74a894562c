/*
 * Backs the recharge amount GridView and keeps its selection in step with the free-amount
 * EditText. loadOptions turns the pay config's item list into RechargeOption rows and checks the
 * first. A grid click checks exactly one row and records its index, while any focus change on the
 * edit box unchecks every row and sets the index to -1. getView styles checked rows and copies the
 * checked amount into the edit box, so choosing a grid item also fills the field.
 * getSelectedOption turns the index, or the typed amount when the index is -1, into the option
 * that RechargeActivity pays with.
 */
package com.taldatec.readerclub.recharge;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.commonlib.utils.DeviceUtils;
import com.taldatec.bridge.changdupay.util.PayConfig;
import com.taldatec.bridge.changdupay.util.PayConfigManager;
import com.taldatec.readerclub.R;

import java.util.ArrayList;
import java.util.List;

public class RechargeOptionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private Context context;
    private LayoutInflater inflater;
    private GridView gridView;
    // 金额输入框
    private EditText amountEdit;
    private List<RechargeOption> options = new ArrayList<>();

    // 选择的金额下标
    private int selectedIndex = 0;
    // 选择的充值选项
    private RechargeOption selectedOption;

    public RechargeOptionAdapter(Context context, GridView gridView, EditText amountEdit) {
        this.context = context;
        this.gridView = gridView;
        this.amountEdit = amountEdit;

        // Listeners are attached in the constructor, so the grid and edit box must already exist
        // when the adapter is built.
        initView();
    }

    private void initView() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        gridView.setOnItemClickListener(this);
        amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                selectedIndex = -1;
                for (int i = 0; i < options.size(); i++) {
                    options.get(i).setChecked(false);
                }
                notifyDataSetChanged();
            }
        });
    }

    public void loadOptions() {
        ArrayList<PayConfig.Item> configItems;
        // The item list is picked by the live DeviceUtils.isUseNewPay value, the same check
        // RechargeActivity caches as useNewPay.
        if (DeviceUtils.isUseNewPay()) {
            configItems = PayConfigManager.getInstance().config.newItems;
        } else {
            configItems = PayConfigManager.getInstance().config.items;
        }

        // An empty config list leaves options unchanged and sends no notify.
        if (configItems.size() > 0) {
            boolean isFirst = true;
            for (PayConfig.Item item : configItems) {
                RechargeOption rechargeOption = new RechargeOption();
                rechargeOption.setShopItemId(item.ShopItemId);
                // Value becomes the amount string through String.valueOf, e.g. a numeric 30
                // becomes "30".
                rechargeOption.setAmountValue(String.valueOf(item.Value));
                rechargeOption.setDescribe(item.Text);
                rechargeOption.setItemID(item.ItemId);
                rechargeOption.setChargeMessage(item.chargeMessage);

                if (isFirst) {
                    rechargeOption.setChecked(true);
                    isFirst = false;
                } else {
                    rechargeOption.setChecked(false);
                }

                // Options are appended without clearing, so each call adds to the existing list.
                options.add(rechargeOption);
            }

            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OptionViewHolder holder;
        if (convertView == null) {
            // With a null parent, the root layout attributes in item_recharge are not applied, and
            // GridView sizes the cell.
            convertView = inflater.inflate(R.layout.item_recharge, null);

            holder = new OptionViewHolder();
            holder.amountLayout = (LinearLayout) convertView.findViewById(R.id.ll_amount);
            holder.amountText = (TextView) convertView.findViewById(R.id.tv_amount);
            holder.describeText = (TextView) convertView.findViewById(R.id.tv_describe);

            convertView.setTag(holder);
        } else {
            // Recycled cells reuse the holder kept in their tag.
            holder = (OptionViewHolder) convertView.getTag();
        }

        RechargeOption data = options.get(position);
        if (data.isChecked()) {
            holder.amountLayout.setBackgroundResource(R.drawable.shape_corner_recharge_amount_selected);
            holder.amountText.setTextColor(context.getResources().getColor(R.color.custom_white));
            holder.describeText.setTextColor(context.getResources().getColor(R.color.custom_white));
            // Binding a checked row writes its amount into the edit box, so after loadOptions the
            // first option's amount appears in the field once the grid draws.
            amountEdit.setText(data.getAmountValue());
        } else {
            holder.amountLayout.setBackgroundResource(R.drawable.shape_corner_recharge_amount_noselected);
            holder.amountText.setTextColor(context.getResources().getColor(R.color.recharge_value));
            holder.describeText.setTextColor(context.getResources().getColor(R.color.recharge_describe));
        }

        // The label shows the item's Text, and its numeric Value only when the Text is empty.
        if (!TextUtils.isEmpty(data.getDescribe())) {
            holder.amountText.setText(data.getDescribe());
        } else {
            holder.amountText.setText(data.getAmountValue());
        }

        if (!TextUtils.isEmpty(data.getChargeMessage())) {
            holder.describeText.setVisibility(View.VISIBLE);
            holder.describeText.setText(data.getChargeMessage());
        } else {
            holder.describeText.setVisibility(View.GONE);
        }

        holder.amountLayout.setTag(position);

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Clearing focus first can fire the focus listener, which sets the index to -1 and
        // unchecks all rows; the loop then checks the clicked row and sets the index, so the grid
        // choice wins.
        amountEdit.clearFocus();
        for (int i = 0; i < options.size(); i++) {
            RechargeOption model = options.get(i);
            if (i == position) {
                model.setChecked(true);
                selectedIndex = position;
            } else {
                model.setChecked(false);
            }
        }

        for (RechargeOption model : options) {

        }
        notifyDataSetChanged();
    }

    public RechargeOption getSelectedOption() {
        // Example: with three options and index 1 the second option is returned; with index -1 and
        // "50" typed a new option with amount "50" and no IDs is returned; with index -1 and an
        // empty box the previously cached option is returned.
        if (selectedIndex >= 0 && selectedIndex < options.size()) {
            selectedOption = options.get(selectedIndex);
        } else if (selectedIndex == -1 && !TextUtils.isEmpty(amountEdit.getText().toString())) {
            selectedOption = new RechargeOption();
            selectedOption.setAmountValue(amountEdit.getText().toString());
        }
        return selectedOption;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    private class OptionViewHolder {
        LinearLayout amountLayout;
        TextView amountText;
        TextView describeText;
    }
}
