/*
 * Provides wallet and related calls: balance and withdrawal pages, adding, updating and deleting
 * bank cards, the bank list, paged money records, withdrawal requests, exchange into blue scallop,
 * feedback and account disabling. Every call except getOssParams goes through AdvertApiProvider.
 * getOssParams asks ApiHolder's service for an STS token instead. Paged methods pass pageNo and
 * pageSize straight through, with no defaults or bounds applied here.
 */
package user.api

import app.api.upload.UploadRepository
import app.network2.AdvertApiProvider
import app.network.api.ApiHolder

class WalletApi : UploadRepository() {
    //注销账号
    suspend fun disableAccount() =
        AdvertApiProvider.api().disableAccount()

    /**
     * The amount is an Int here, while requestWithdraw takes its amount as a String, so give each
     * the form its endpoint expects.
     */
    suspend fun exchangeMoneyToBlueScallop(money:Int) =
        AdvertApiProvider.api().exchangeMoneyToBlueScallop(money)


    //钱包获取余额信息
    suspend fun getWallet() =
        AdvertApiProvider.api().getWalletIndex()
    //获取钱包首页数据
    suspend fun getWithdrawInfo() =
        AdvertApiProvider.api().getWithdrawIndex()

    //获取银行卡、真实姓名等
    suspend fun getBankAndRealName() =
        AdvertApiProvider.api().getUserBankInfo()

    //提交银行卡、真实姓名等
    suspend fun submitBankInfo(
        ownerName: String,
        bankId: String,
        bankSubName: String,
        idCard: String,
        frontUrl:String,
        bankCardNum:String
    ) = AdvertApiProvider.api().addBankCard(ownerName, bankId, bankSubName, idCard,frontUrl,bankCardNum)

    //获取到银行卡
    suspend fun getBankInfo() =
        AdvertApiProvider.api().getBankCardInfo()

    //获取到银行卡数据列表
    suspend fun getBankList() =
        AdvertApiProvider.api().getBankList()

    //获取钱包提现记录
    suspend fun getEstimated(pageNo:Int,pageSize:Int) =
        AdvertApiProvider.api().getUnsettledMoneyRecords(pageNo, pageSize)
    //获取钱包收入支出记录
    suspend fun getIncomeAndExpenditure(type:String,pageNo:Int,pageSize:Int) =
        AdvertApiProvider.api().getMoneyRecords(type,pageNo, pageSize)

    //删除银行卡
    suspend fun deleteBankCard(id:String) =
        AdvertApiProvider.api().deleteBankCard(id)

    //修改银行卡
    suspend fun updateBankCard(
        id: String,
        ownerName: String,
        bankId: String,
        bankSubName: String,
        idCard: String,
        frontUrl: String,
        bankCardNum: String
    ) = AdvertApiProvider.api().updateBankCard(id, ownerName,bankId,bankSubName,idCard,frontUrl,bankCardNum)
    //申请提现
    suspend fun requestWithdraw(money:String) =
        AdvertApiProvider.api().requestWithdraw(money)

    //获取反馈列表
    suspend fun getFeedbackList() =
        AdvertApiProvider.api().getFeedbackTypes()

    /**
     * The map's keys and values reach the feedback endpoint as given, with no checks here.
     */
    suspend fun addFeedback(param:HashMap<String,Any>) =
        AdvertApiProvider.api().addFeedback(param)

    //获取Oss参数
    suspend fun getOssParams() =
        ApiHolder.getService().getStsToken()

}
