package tcc.utils.collections;

/**
 * The table of the session scopes that several threads of one user share; its pairs come from
 * UnguardedHashtable.
 */
public class GuardedHashtable extends UnguardedHashtable {
	private static final long serialVersionUID = 1L;
}
