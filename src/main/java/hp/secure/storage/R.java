package hp.secure.storage;

public final class R {

    private R() {
    }

    public static final class string {
        public static final int app_error_occurred = 2131886137;
        public static final int restart_or_reinstall_app = 2131886913;

        private string() {
        }
    }

}
