package com.a42r.pevplugshare.ai

/**
 * Structured result of an AI analysis of a photograph.
 *
 * All fields other than [socketTypes] and [warnings] are nullable.
 */
data class PhotoAnalysisResult(
    /** Number of sockets, or null when unknown. */
    val socketCount: Int?,
    /** Recognised socket types. */
    val socketTypes: List<String>,
    /** Description of where the sockets are located. */
    val socketLocationDescription: String?,
    /** Free-form details about the location. */
    val locationDetails: String?,
    /** Power rating, or null when unknown. */
    val powerRating: String?,
    /** Warnings reported by the analysis. */
    val warnings: List<String>
)
