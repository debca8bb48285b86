/*
 * Shows bank cards in a paged RecyclerView list: each row has a masked card number, the owner and
 * the bank name, and its background cycles through three drawables by row position.
 * PagedRecyclerAdapter inflates bank_item and creates the holder. When a row is bound, the
 * holder's bind fills the texts, and bindItem then gives the holder the adapter's delete listener.
 * The row's delete icon calls that listener with the row's layout position. setItemActionListener
 * needs to be called before rows are bound for the icon to report anything.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.adapter.holder.ItemViewHolder;
import com.sk.weichat.bean.minpay.BankCardInfo;

import java.util.List;

public class BankCardAdapter extends PagedRecyclerAdapter<BankCardInfo, BankCardAdapter.BankCardViewHolder> {
    private OnItemDeleteListener deleteListener;

    public BankCardAdapter(Context context, List<BankCardInfo> data) {
        super(context, data);
    }

    @Override
    public View createItemView(LayoutInflater inflater, ViewGroup viewGroup, int viewType) {
        return inflater.inflate(R.layout.bank_item, viewGroup, false);
    }

    @Override
    public BankCardAdapter.BankCardViewHolder newViewHolder(View view, int viewType) {
        return new BankCardAdapter.BankCardViewHolder(view);
    }

    @Override
    public void bindItem(BankCardViewHolder vh, BankCardInfo data) {
        // Runs after the holder's bind for each non-null item, so a recycled holder picks up
        // whatever listener the adapter holds at bind time.
        vh.setDeleteListener(deleteListener);
    }

    /**
     * Takes an OnItemDeleteListener, a different type from the base class's OnItemActionListener,
     * so this overloads the inherited setter and does not replace it.
     */
    public void setItemActionListener(BankCardAdapter.OnItemDeleteListener listener) {
        deleteListener = listener;
    }

    public static class BankCardViewHolder extends ItemViewHolder<BankCardInfo> {
        private TextView cardNoView;
        private TextView ownerView;
        private TextView bankNameView;
        private View bankView;
        private OnItemDeleteListener deleteListener;

        public BankCardViewHolder(final View itemView) {
            super(itemView);
            cardNoView = itemView.findViewById(R.id.txt_bank_no);
            ownerView = itemView.findViewById(R.id.txt_owner);
            bankNameView = itemView.findViewById(R.id.txt_bank_name);
            bankView = itemView.findViewById(R.id.bank_view);
            // The handler reads deleteListener when the click happens, so a listener handed over
            // later by bindItem still takes effect; with none set the click does nothing.
            itemView.findViewById(R.id.img_bank_del).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        deleteListener.onItemDelete(getLayoutPosition());
                    }
                }
            });
        }

        @Override
        public void bind(BankCardInfo data) {
            super.bind(data);
            cardNoView.setText(maskCardNo(data.getBankCardNo()));
            ownerView.setText(data.getBankCardOwner());
            bankNameView.setText(data.getBankName());
            // Row position modulo 3 picks the background: position 0 gets bank_item_3, 1 gets
            // bank_item_1 and 2 gets bank_item_2, then position 3 starts over with bank_item_3.
            int index = getLayoutPosition() % 3;
            if(index == 1){
                bankView.setBackgroundResource(R.drawable.bank_item_1);
            }else if(index == 2){
                bankView.setBackgroundResource(R.drawable.bank_item_2);
            }else{
                bankView.setBackgroundResource(R.drawable.bank_item_3);
            }

        }

        public void setDeleteListener(OnItemDeleteListener listener) {
            deleteListener = listener;
        }

        // 把卡号中间的字符替换成*
        public static String maskCardNo(String cardNoWithoutSpace) {
            // Numbers longer than 7 characters show the first 3 and last 4, e.g.
            // "1234567890123456" (length 16) masks indices 3 to 11 to give "123*********3456".
            // Shorter ones show a third at each end: length 6 keeps indices 0-1 and 4-5, and
            // length 2 gives exposed 0 and maskEnd 0, so nothing is masked. An empty string is
            // returned unchanged.
            int exposed = 3;
            int maskEnd;
            int len = cardNoWithoutSpace.length();
            if (len > 7) {
                maskEnd = len - 4;
            } else {
                exposed = len / 3;
                maskEnd = exposed + exposed;
            }
            if (!cardNoWithoutSpace.isEmpty()) {
                char[] chars = cardNoWithoutSpace.toCharArray();
                String dstStr = "";
                for (int i = 0; i < chars.length; i++) {
                    dstStr += (i >= exposed && i < maskEnd) ? "*" : chars[i];
                }
                return dstStr;
            }
            return cardNoWithoutSpace;
        }
    }

    public interface OnItemDeleteListener {
        void onItemDelete(int pos);
    }
}
