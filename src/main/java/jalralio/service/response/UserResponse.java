package jalralio.service.response;

import jalralio.service.objects.User;
import jalralio.service.objects.Data;
import jalralio.service.objects.Meta;

import java.util.List;

/**
 * Reply envelope with User entries inside a Data wrapper, plus meta and errors.
 */
public class UserResponse {
	private Meta meta;
	private Data<User> data;
	private List<jalralio.service.objects.Error> error;

	public UserResponse(){}

	public Data<User> getData() {
		return data;
	}
}
