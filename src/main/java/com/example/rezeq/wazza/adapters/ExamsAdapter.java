/*
 * Binds each exam's title and description into a row and picks an icon from its type id. The quiz
 * and homework constants get their own icons, and any other id falls back to the exam icon. The
 * list is shown as given, with no sorting or filtering here.
 */
package com.example.rezeq.wazza.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rezeq.wazza.Constants;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.models.Exam;

import java.util.List;

/**
 * The exams of one day. The icon follows the type: 1 exam, 2 quiz, 3 homework.
 */
public class ExamsAdapter extends RecyclerView.Adapter<ExamsAdapter.MyViewHolder> {

    private List<Exam> exams;

    public ExamsAdapter(List<Exam> exams) {
        this.exams = exams;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_exam, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Exam exam = exams.get(position);
        // A null title or description shows as empty text.
        holder.tvTitle.setText(exam.getTitle());
        holder.tvDescription.setText(exam.getDescription());
        // Every branch sets an image, so a recycled row never keeps the previous exam's icon; a
        // type id that matches neither constant, such as 0, gets the exam icon.
        switch (exam.getTypeId()) {
            case Constants.TYPE_QUIZ:
                holder.ivType.setImageResource(R.drawable.quiz);
                break;
            case Constants.TYPE_HOMEWORK:
                holder.ivType.setImageResource(R.drawable.homework);
                break;
            default:
                holder.ivType.setImageResource(R.drawable.exam);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return exams.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivType;
        TextView tvTitle, tvDescription;

        MyViewHolder(View view) {
            super(view);
            ivType = view.findViewById(R.id.iv_type);
            tvTitle = view.findViewById(R.id.tv_title);
            tvDescription = view.findViewById(R.id.tv_description);
        }
    }
}
