package fr.lorrafen.lgtools.reranker;

/* ***************************************************************************
 * Entity for extracting the value of a feature from a tree
 * */
public abstract class Data
{

}
