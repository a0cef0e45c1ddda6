// Stand-in for the app's server, for local runs and tests: an error the router answers as {"message": "..."}.
package server;

final class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;
    final int status;

    ApiError(int status, String message) {
        super(message);
        this.status = status;
    }

    static ApiError notFound(String message) { return new ApiError(404, message); }
    static ApiError unauthorized(String message) { return new ApiError(401, message); }
    static ApiError unprocessable(String message) { return new ApiError(422, message); }
}
