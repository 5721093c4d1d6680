/*
 * Pairs a role type string with a class, both fixed at construction and read through
 * package-private getters.
 */
package anl.dias.coa;

class RoleTemplate
{
    private String roleType;
    private Class roleClass;
	
/**
 * Leaves both fields null, so both getters return null.
 */
public RoleTemplate()
{
}

public RoleTemplate(String roleType, Class roleClass)
{
    this.roleType = roleType;
    this.roleClass = roleClass;
}

Class getRoleClass()
{
    return roleClass;
}

String getRoleType()
{
    return roleType;
}
	
}
