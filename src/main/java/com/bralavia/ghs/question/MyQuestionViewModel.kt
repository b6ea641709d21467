/*
 * Requests inquiry pages from QuestionRepository and posts each result to questions. The firstLoad
 * flag limits the loading placeholder and the loading indicator to requests made before the first
 * successful response. handleQuestions clears the flag.
 */
package com.bralavia.ghs.question

import androidx.lifecycle.MutableLiveData
import com.miretor.btl.common.Toast2
import com.bralavia.component.http.BizCallback
import com.bralavia.component.http.model.BizResponse
import com.bralavia.component.page.BizViewModel
import com.bralavia.ghs.question.data.QuestionRepository
import com.bralavia.ghs.question.data.model.QuestionInfo

class MyQuestionViewModel : BizViewModel() {

    // 我的问询
    var questions = MutableLiveData<QuestionInfo>()

    private val repository = QuestionRepository()

    private var firstLoad = true

    override fun loadData() {
        loadQuestions(1)
    }

    /**
     * onCreate and loadData both request page 1.
     */
    override fun onCreate() {
        super.onCreate()
        loadQuestions(1)
    }

    fun loadQuestions(pageNumber: Int) {
        repository.loadConsults(pageNumber, object : BizCallback<QuestionInfo>(messageHost) {
            override fun onSuccessData(data: QuestionInfo?) {
                handleQuestions(data)
            }

            override fun getPlaceholder(): Toast2? {
                return if (firstLoad) Toast2.loading() else null
            }

            override fun isLoadingVisible(): Boolean = firstLoad

            // Returns false for every error code, so this callback intercepts none of them.
            override fun interceptError(errorCode: Int, response: BizResponse<*>?): Boolean {
                return false
            }

        })
    }

    private fun handleQuestions(data: QuestionInfo?) {
        // A null result is still posted, so observers can receive null, and firstLoad is cleared
        // either way.
        questions.value = data
        firstLoad = false
    }

}
