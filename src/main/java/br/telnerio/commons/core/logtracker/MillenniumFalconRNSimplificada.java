package br.telnerio.commons.core.logtracker;

public class MillenniumFalconRNSimplificada {
}
