package com.pelvodex.paymentmain.dao;

import com.pelvodex.paymentmain.vo.UserBean;

import java.util.List;

/**
 * user数据通用接口
 */
public interface UserDao {

    /**
     * 通过条件查找特定的user
     * @return UserBean
     */
    public UserBean findUser(String condition,String[] conditionValues);
	
    /**
     * 查询所有的userList
     * @return List<UserBean>
     */
    public List getAllUsers();
    
    /**
     * 更新一个记录User
     */
    public boolean updateUser(UserBean user);

    /**
     * 插入多个用户
     */
    public boolean insertUsers(List users);

    /**
     * 删除所有用户
     */
    public boolean deleteAllUsers();
    
    /**
     * 删除一个记录
     */
    public boolean deleteUser(UserBean user);
    
    
}
