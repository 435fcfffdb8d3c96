// Stand-in for the five-stars rating library's NegativeReviewListener (not served): takes a rating below the upper bound instead of the support e-mail.
package angtrim.com.fivestarslibrary;

public interface NegativeReviewListener {
    void onNegativeReview(int stars);
}
