package app.billing;

import store.AcknowledgeResponseListener;

// Acknowledgement responses are not handled.
final class AcknowledgeListener implements AcknowledgeResponseListener {
}
