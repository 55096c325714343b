package androidx.lifecycle.viewmodel.savedstate;

public final class R {

    public static final class id {
        public static int view_tree_saved_state_registry_owner = 2131230981;
        public static int view_tree_view_model_store_owner = 2131230982;

        private id() {}
    }

    private R() {}

}
