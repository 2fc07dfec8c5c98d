package app.network.api;

public interface ApiTag {
}
