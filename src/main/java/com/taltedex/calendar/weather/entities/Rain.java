/*
 * Holds a position and a speed, where a speed of 0 is raised to 1.
 */
package com.taltedex.calendar.weather.entities;

public class Rain {
		public Coordinate position;
		public int speed;
		
		public Rain(int x, int y,int speed) {
			position = new Coordinate(x,y);
			System.out.println("Speed:"+speed);
			this.speed=speed;
			if(speed==0){
				this.speed=1;
			}
		}
	}
