/*
 * Reads the whole body as text and parses it once as BaseResponse to check the code and see
 * whether data is a list. It then parses the text, rewritten if needed, into the requested type.
 * Once parsing has started, the body is closed in a finally block.
 */
package g.m.b.network;

import com.zenbevio.commonlib.base.BaseResponse;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    public Gson gson;
    public Type type;


    public GsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        String response = value.string();
        try {
            BaseResponse baseResponse = gson.fromJson(response, BaseResponse.class);
            checkCode(baseResponse.getCode());
            /*
             * data是否为list与目标类型是否为list不一致时，将data置空后重新序列化
             */
            if (baseResponse.getData() instanceof List) {
                // Whether the target is a list is judged only by its type name containing "List<".
                // Array data with a non-list target, or object data with a "List<" target, makes
                // data null before the final parse.
                if (!type.toString().contains("List<")) {
                    baseResponse.setData(null);
                    response = gson.toJson(baseResponse);
                }
            } else if (type.toString().contains("List<")) {
                baseResponse.setData(null);
                response = gson.toJson(baseResponse);
            }
            return gson.fromJson(response, type);
        } finally {
            value.close();
        }
    }

    private void checkCode(int code) throws IOException {
    }
}
