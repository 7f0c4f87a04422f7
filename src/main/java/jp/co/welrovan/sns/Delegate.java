package jp.co.welrovan.sns;

/**
 * 参照型のデリゲートをエミュレート
 */
public class Delegate {
	/**
	 * 引数をもたない、戻り値なしのデリゲート
	 * 
	 */
	public interface Simple {
		public void invoke();
	}
	
	/**
	 * 一つの引数をもつ、戻り値なしのデリゲート
	 *
	 * @param <T1> 引数の型
	 */
	public interface I1<T1> {
		/**
		 * Generic parameters let one interface serve any argument type without casts.
		 */
		public void invoke(T1 arg);
	}
	
	/**
	 * 二つの引数をもつ、戻り値なしのデリゲート
	 *
	 * @param <T1> 引数の型その1
	 * @param <T2> 引数の型その2
	 */
	public interface I2<T1, T2> {
		public void invoke(T1 arg1, T2 arg2);
	}
}
